/*
 * Adds nothing to BaseHttpBean; callers read only its code.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class ForgetPwdBean extends BaseHttpBean {
}
