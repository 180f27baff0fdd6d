// Stand-in for Mojang's matrix stack: a stack of 2D affine transforms (z is ignored) that GuiGraphics draws through.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    public void pushPose() {
        stack.push(new AffineTransform(stack.peek()));
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("popPose without pushPose");
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    /** Applies the rotation's x/y part, which is all of it for a rotation about Z. */
    public void mulPose(Quaternionf rotation) {
        Matrix3f m = rotation.get(new Matrix3f());
        stack.peek().concatenate(new AffineTransform(m.m00, m.m01, m.m10, m.m11, 0, 0));
    }

    /** Stand-in plumbing: the current transform, read by GuiGraphics; not part of the mods' calls. */
    public AffineTransform current() {
        return stack.peek();
    }
}
