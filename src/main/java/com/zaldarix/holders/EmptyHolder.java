package com.zaldarix.holders;

/**
 * 用于查找UI组件的holder,占位
 */
public class EmptyHolder {

}
