package app.handlers;

import android.view.ViewTreeObserver;

import app.blur.BlurViewController;

/** The blur controller's pre-draw listener: refreshes the blurred copy before each frame. */
public final class AddToThisSessionHandler implements ViewTreeObserver.OnPreDrawListener
{
    public final int kind;
    public final BlurViewController controller;

    public AddToThisSessionHandler(int kind, BlurViewController controller)
    {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public boolean onPreDraw()
    {
        controller.updateBlur();
        return true;
    }
}
