package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted when an update or download dialog closes without updating; MainActivity rechecks
 * the update dot.
 */
public class ScrollEvent extends BaseModel {

}
