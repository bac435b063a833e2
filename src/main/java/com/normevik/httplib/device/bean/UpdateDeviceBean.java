/*
 * Carries only the base answer fields of the update request, adding nothing to BaseHttpBean.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdateDeviceBean extends BaseHttpBean {
}
