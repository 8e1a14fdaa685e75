package com.cyvelix.model;

import java.io.Serializable;

/**
 * Held by ModelHolder; nothing reads or sets its content.
 */
public class RobotInfo implements Serializable {
}
