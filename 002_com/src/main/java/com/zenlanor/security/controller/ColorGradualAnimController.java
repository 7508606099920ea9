/*
 * One method takes a total byte count that drives the background colour change.
 */
package com.zenlanor.security.controller;

/**
 * 背景颜色渐变动画控制
 * */
public interface ColorGradualAnimController {

    public void gradual(long totalSize);

}
