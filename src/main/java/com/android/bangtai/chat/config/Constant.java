package com.android.bangtai.chat.config;

//定义全局的常量
public class Constant {

	//客户端版本
	public static final String VERSION = "0.0.1";
	//登录的资源
	public static final String RESOURCE = "tv";
}
