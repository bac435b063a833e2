/*
 * Carries only the base answer fields of the profile update, adding nothing to BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdateSubUserBean extends BaseHttpBean {
}
