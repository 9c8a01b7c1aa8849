/*
 * Adds no fields or methods, so it carries only what BaseModel defines.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

public class ExtraBean extends BaseModel {
}
