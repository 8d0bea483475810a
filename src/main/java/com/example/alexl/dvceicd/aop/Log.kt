package com.example.alexl.dvceicd.aop

/**
 *    desc   : 方法日志标记（仅标记）
 */
@Target(AnnotationTarget.FUNCTION)
annotation class Log
