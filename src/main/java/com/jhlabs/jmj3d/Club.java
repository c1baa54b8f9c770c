/*
 * Builds a club as a new Group on each call: two lit appearances, blue for knob and handle and
 * near-white for the body, and place wraps each piece in its own TransformGroup shifted only in y.
 */
package com.jhlabs.jmj3d;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * A juggling club about 1.0 long along y, centred on its origin: knob and handle below, body and
 * its rounded end above.
 */
public class Club
{
    public Node makeGeometry()
    {
        Color3f white = new Color3f(0.9f, 0.9f, 0.9f);
        Color3f blue = new Color3f(0.1f, 0.2f, 0.8f);
        Appearance bodyAppearance = new Appearance();
        bodyAppearance.setMaterial(new Material(white, new Color3f(), white, white, 64));
        Appearance handleAppearance = new Appearance();
        handleAppearance.setMaterial(new Material(blue, new Color3f(), blue, white, 64));

        Group club = new Group();
        // Spheres and cylinders are centred on their origin, cylinders along y, so each offset is
        // a piece's middle: knob -0.5 to -0.4, handle -0.45 to 0, body 0 to 0.4, end sphere up to
        // 0.49.
        club.addChild(place(new Sphere(0.05f, handleAppearance), -0.45f));
        club.addChild(place(new Cylinder(0.025f, 0.45f, handleAppearance), -0.225f));
        club.addChild(place(new Cylinder(0.09f, 0.4f, bodyAppearance), 0.2f));
        club.addChild(place(new Sphere(0.09f, bodyAppearance), 0.4f));
        return club;
    }

    private TransformGroup place(Node node, float y)
    {
        Transform3D tt = new Transform3D();
        tt.set(new Vector3f(0, y, 0));
        TransformGroup tg = new TransformGroup(tt);
        tg.addChild(node);
        return tg;
    }
}
