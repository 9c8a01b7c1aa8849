/*
 * Binds BaseResponse's type parameter to VersionInfo and adds nothing else.
 */
package com.alreza.response;

import com.alreza.bean.VersionInfo;

public class VersionResponse extends BaseResponse<VersionInfo> {
}
