/*
 * Builds a top hat from two cylinders with one felt appearance; the crown's group sits inside the
 * brim's, so their offsets add.
 */
package com.jhlabs.jmj3d;

import com.sun.j3d.utils.geometry.Cylinder;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * A top hat whose base is at its origin: a thin brim and a crown standing on it.
 */
public class Hat
{
    public Node makeGeometry()
    {
        Color3f felt = new Color3f(0.1f, 0.1f, 0.12f);
        Appearance appearance = new Appearance();
        appearance.setMaterial(new Material(felt, new Color3f(), felt, new Color3f(0.5f, 0.5f, 0.5f), 32));

        Transform3D tt = new Transform3D();
        // The 0.03-high brim is centred on its origin, so lifting it 0.015 puts its underside at
        // the hat's origin.
        tt.set(new Vector3f(0, 0.015f, 0));
        TransformGroup hatTG = new TransformGroup(tt);
        hatTG.addChild(new Cylinder(0.36f, 0.03f, appearance));

        // Added to the brim's 0.015, this centres the 0.4-high crown at 0.215, so it spans 0.015
        // to 0.415.
        tt.set(new Vector3f(0, 0.2f, 0));
        TransformGroup crownTG = new TransformGroup(tt);
        crownTG.addChild(new Cylinder(0.22f, 0.4f, appearance));
        hatTG.addChild(crownTG);
        return hatTG;
    }
}
