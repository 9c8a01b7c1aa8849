// Stand-in for Tencent IM (TIM 2.x, package com.tencent): result of an operation without a value.
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
