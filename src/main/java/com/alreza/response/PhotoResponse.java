/*
 * Binds BaseResponse's type parameter to GameRoom and adds nothing else.
 */
package com.alreza.response;

import com.alreza.bean.GameRoom;

public class PhotoResponse extends BaseResponse<GameRoom> {
}
