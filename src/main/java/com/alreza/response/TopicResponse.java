package com.alreza.response;

import com.alreza.bean.Topic;

/**
 * 描    述：公告接口
 */
public class TopicResponse extends BaseResponse<Topic> {

}
