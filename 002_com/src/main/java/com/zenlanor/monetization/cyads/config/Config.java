package com.zenlanor.monetization.cyads.config;

/**
 * @ClassName: Config
 * @Description: 配置
 */
public class Config {

}
