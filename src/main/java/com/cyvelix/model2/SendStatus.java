/*
 * Three send states; parseReply marks server-loaded replies SUCCESS.
 */
package com.cyvelix.model2;

/**
 * 消息状态
 */
public enum SendStatus {
    SUCCESS, SENDING, FAILED


}
