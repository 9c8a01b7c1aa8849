// Stand-in for Tencent IM (TIM 2.x, package com.tencent): result of an operation with a value.
package com.tencent;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
