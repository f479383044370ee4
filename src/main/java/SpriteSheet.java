/*
 * Cuts a horizontal PNG strip into equal-width frames and draws one at a time at an anchor offset,
 * skipping frames wholly off-screen. The frames can be mirrored, and mirrored copies of the inner
 * frames can be appended.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    Image[] frames;

    private int offsetX;

    private int offsetY;

    private int frameWidth;

    private int frameHeight;

    public SpriteSheet(String path, int totalFrames, int x, int y, boolean includeStillFrames, boolean flip) {
        this.frames = null;
        this.offsetX = 0;
        this.offsetY = 0;

        this.offsetX = x;
        this.offsetY = y;

        if (includeStillFrames) {
            // The extra slots hold the inner frames, so 5 frames give 8 slots.
            this.frames = new Image[totalFrames + (totalFrames - 2)];
        } else {
            this.frames = new Image[totalFrames];
        }

        try {
            Image img = Image.createImage(path + ".png");
            frameHeight = img.getHeight();
            frameWidth = (img.getWidth() / totalFrames);

            for (int i = 0; i < totalFrames; i++) {
                if (!flip) {
                    frames[i] = Image.createImage(img, i * frameWidth, 0, frameWidth, frameHeight, 0);
                } else {
                    // Transform 2 is Sprite.TRANS_MIRROR; the anchor is reflected too, so offsetX
                    // becomes frameWidth - x.
                    frames[i] = Image.createImage(img, i * frameWidth, 0, frameWidth, frameHeight, 2);
                    this.offsetX = (frameWidth - x);
                }
            }

            if (includeStillFrames) {
                int mirroredIndex = totalFrames;
                // Mirrored copies of frames totalFrames-2 down to 1 follow the originals, e.g.
                // with 5 frames slots 5, 6 and 7 hold mirrored frames 3, 2 and 1.
                for (int i = totalFrames - 2; i > 0; i--) {
                    frames[mirroredIndex] = Image.createImage(img, i * frameWidth, 0, frameWidth, frameHeight, 2);
                    mirroredIndex++;
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    public final void draw(Graphics g, int frameIndex, int x, int y) {
        // The top-left drawn is (x - offsetX, y - offsetY); these tests skip images entirely left
        // of, above, right of or below the screen.
        if (x - this.offsetX + this.frameWidth < 0) {
            return;
        }
        if (y - this.offsetY + this.frameHeight < 0) {
            return;
        }
        if (x - this.offsetX > ScreenUtil.screenWidth) {
            return;
        }
        if (y - this.offsetY > ScreenUtil.screenHeight) {
            return;
        }
        g.drawImage(this.frames[frameIndex], x - this.offsetX, y - this.offsetY, 0);
    }
}
