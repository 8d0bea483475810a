package com.example.alexl.dvceicd.aop

/**
 *    desc   : 防重复点击标记（仅标记）
 */
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick
