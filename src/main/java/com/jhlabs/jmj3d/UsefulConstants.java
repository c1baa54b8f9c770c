/*
 * Shares the three unit axis vectors as implicitly static, final constants.
 */
package com.jhlabs.jmj3d;

import javax.vecmath.Vector3f;

public interface UsefulConstants
{
    Vector3f xAxis = new Vector3f(1, 0, 0);
    Vector3f yAxis = new Vector3f(0, 1, 0);
    Vector3f zAxis = new Vector3f(0, 0, 1);
}
