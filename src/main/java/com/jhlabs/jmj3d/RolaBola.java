/*
 * Builds a rola bola as a Group of a steel roller and a wooden board, each in its own
 * TransformGroup.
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
 * A rola bola: a roller of radius 0.15 lying along z at the origin, and a board across it whose
 * top is 0.25 above the origin.
 */
public class RolaBola
{
    public Node makeGeometry()
    {
        Color3f wood = new Color3f(0.6f, 0.4f, 0.2f);
        Color3f steel = new Color3f(0.5f, 0.5f, 0.55f);
        Appearance boardAppearance = new Appearance();
        boardAppearance.setMaterial(new Material(wood, new Color3f(), wood, new Color3f(0.2f, 0.2f, 0.2f), 16));
        Appearance rollerAppearance = new Appearance();
        rollerAppearance.setMaterial(new Material(steel, new Color3f(), steel, new Color3f(1, 1, 1), 96));

        Group rolaBola = new Group();
        Transform3D tt = new Transform3D();
        // A quarter turn about x lays the cylinder's y axis along z, so the 0.8-long roller runs
        // from z -0.4 to 0.4 with its top at y 0.15.
        tt.rotX(Math.PI/2);
        TransformGroup rollerTG = new TransformGroup(tt);
        rollerTG.addChild(new Cylinder(0.15f, 0.8f, rollerAppearance));
        rolaBola.addChild(rollerTG);

        tt = new Transform3D();
        tt.set(new Vector3f(0, 0.2f, 0));
        TransformGroup boardTG = new TransformGroup(tt);
        // Box takes half-extents: the board is 1.6 by 0.1 by 0.6, and centred at 0.2 it spans y
        // 0.15 to 0.25, resting on the roller.
        boardTG.addChild(new Box(0.8f, 0.05f, 0.3f, boardAppearance));
        rolaBola.addChild(boardTG);
        return rolaBola;
    }
}
