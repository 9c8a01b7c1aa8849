/*
 * Binds BaseResponse's type parameter to String and adds no members of its own.
 */
package com.alreza.response;

public class StringResponse extends BaseResponse<String> {

}
