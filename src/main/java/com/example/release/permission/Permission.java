/*
 * Marks methods or constructors whose listed permissions PermissionAspect checks and requests;
 * runtime retention lets it read them reflectively.
 */
package com.example.release.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注执行前需要申请的运行时权限，由 PermissionAspect 检查并申请
 */

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String[] permissions();
}
