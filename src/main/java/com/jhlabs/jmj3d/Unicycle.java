/*
 * Builds a unicycle as a Group of wheel, post and seat, every piece below the origin; the tyre
 * appearance serves both the wheel and the seat.
 */
package com.jhlabs.jmj3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cylinder;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * A unicycle in the robot's own space: a wheel of radius 0.5 with its axle along x under the
 * feet, and a post from the axle up to a seat under the body.
 */
public class Unicycle
{
    public Node makeGeometry()
    {
        Color3f rubber = new Color3f(0.15f, 0.15f, 0.15f);
        Color3f chrome = new Color3f(0.7f, 0.7f, 0.75f);
        Appearance tyreAppearance = new Appearance();
        tyreAppearance.setMaterial(new Material(rubber, new Color3f(), rubber, chrome, 16));
        Appearance frameAppearance = new Appearance();
        frameAppearance.setMaterial(new Material(chrome, new Color3f(), chrome, new Color3f(1, 1, 1), 96));

        Group unicycle = new Group();
        Transform3D tt = new Transform3D();
        // A quarter turn about z lays the cylinders' y axis along x, so the 0.5-radius wheel turns
        // on x and spans y -3.4 to -2.4 about its axle at -2.9.
        tt.rotZ(Math.PI/2);
        tt.setTranslation(new Vector3f(0, -2.9f, 0));
        TransformGroup wheelTG = new TransformGroup(tt);
        wheelTG.addChild(new Cylinder(0.5f, 0.08f, tyreAppearance));
        wheelTG.addChild(new Cylinder(0.06f, 0.3f, frameAppearance));
        unicycle.addChild(wheelTG);

        tt = new Transform3D();
        tt.set(new Vector3f(0, -2.33f, 0));
        TransformGroup postTG = new TransformGroup(tt);
        // The 1.14-long post centred at -2.33 runs from the axle at -2.9 up to -1.76, inside the
        // seat.
        postTG.addChild(new Cylinder(0.03f, 1.14f, frameAppearance));
        unicycle.addChild(postTG);

        tt.set(new Vector3f(0, -1.74f, 0));
        TransformGroup seatTG = new TransformGroup(tt);
        // Box half-extents make the seat 0.2 wide, 0.06 high and 0.44 long in z, spanning y -1.77
        // to -1.71.
        seatTG.addChild(new Box(0.1f, 0.03f, 0.22f, tyreAppearance));
        unicycle.addChild(seatTG);
        return unicycle;
    }
}
