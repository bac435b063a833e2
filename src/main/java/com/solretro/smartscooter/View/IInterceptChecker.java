package com.solretro.smartscooter.View;

/**
 * @description 提供是否拦截手势的功能
 */

public interface IInterceptChecker {

    // 检查是否需要拦截
    boolean checkIfIntercept();

}
