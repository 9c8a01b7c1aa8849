package com.alreza.basics.a;

import java.io.Serializable;

/**
 * 基本数据实体类
 */

public abstract class BaseModel implements Serializable {
}
