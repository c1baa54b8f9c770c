package com.jhlabs.jmj3d;

import com.sun.j3d.utils.geometry.Cylinder;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * A hoop of radius 0.95 in the xz plane, made of short segments, with its centre 0.3 off the
 * origin in x so that its inner side touches a waist at the origin. Turning it about y swings it
 * round that waist.
 */
public class HulaHoop
{
    static final int SEGMENTS = 32;

    public Node makeGeometry()
    {
        Color3f pink = new Color3f(0.9f, 0.2f, 0.6f);
        Appearance appearance = new Appearance();
        appearance.setMaterial(new Material(pink, new Color3f(), pink, new Color3f(1, 1, 1), 64));

        Group hoop = new Group();
        for(int i = 0; i < SEGMENTS; i++)
        {
            double angle = 2*Math.PI*i/SEGMENTS;
            // The segment's y axis is laid along z, then turned to the hoop's tangent at angle.
            Transform3D along = new Transform3D();
            along.rotX(Math.PI/2);
            Transform3D tt = new Transform3D();
            tt.rotY(-angle);
            tt.mul(along);
            tt.setTranslation(new Vector3d(0.3+0.95*Math.cos(angle), 0, 0.95*Math.sin(angle)));
            TransformGroup segmentTG = new TransformGroup(tt);
            segmentTG.addChild(new Cylinder(0.03f, 0.19f, appearance));
            hoop.addChild(segmentTG);
        }
        return hoop;
    }
}
