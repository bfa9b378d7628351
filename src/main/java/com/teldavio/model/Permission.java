package com.teldavio.model;

/**
 * 权限配置
 */
public class Permission {
}
