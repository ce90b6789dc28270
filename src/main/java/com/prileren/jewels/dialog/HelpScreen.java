/*
 * Builds a paged help viewer: one PageContent per entry of pageLayouts goes into a clipped,
 * non-circular PagedGroup, with a PageIndicator under it, and showPage jumps straight to a page.
 * Each page loads its images from the UI atlas by page number and draws them at the offsets in its
 * layout row, relative to its own position.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.ui.widget.PageIndicator;
import com.prileren.jewels.ui.widget.PagedGroup;

public class HelpScreen extends TitledFrameScreen {

    /**
     * One row per help page, and each pair in a row is the x, y offset of one image, so the row's
     * length sets how many images that page loads. Page 3, for example, draws a single image at
     * (6, 117).
     */
    private static int[][][] pageLayouts = {
            { {37, 312}, {44, 132} },
            { {20, 346}, {10, 40} },
            { {15, 334}, {25, 92} },
            { {6, 117} },
        };

    private PagedGroup pageView;
    private PageIndicator indicator;

    public HelpScreen() {
        setBackdropStyle(5);
        pageView = new PagedGroup(390, 472);
        pageView.setClipping(true);
        pageView.setCircular(false);
        for (int i = 0; i < pageLayouts.length; i++) {
            pageView.addItem(new PageContent(i));
        }
        addContent(pageView);
        indicator = new PageIndicator(pageView);
        // 195 is half of the 390-wide page view.
        indicator.setPosition(195.0f, 16);
        addContent(indicator);
    }

    @Override
    protected String getTitleName() {
        return "help";
    }

    public void showPage(int index) {
        pageView.setIndex(index);
    }

    private static class PageContent extends Actor {

        private final int pageIndex;
        private final TextureRegion[] regions;

        public PageContent(int pageIndex) {
            this.pageIndex = pageIndex;
            // Region i is the indexed atlas entry "help_page_<page>" with index i, so page 2 reads
            // that name with indexes 0 and 1.
            regions = new TextureRegion[pageLayouts[pageIndex].length];
            TextureAtlas atlas = Assets.getUiAtlas();
            String name = "help_page" + "_" + pageIndex;
            for (int i = 0; i < regions.length; i++) {
                regions[i] = atlas.findRegion(name, i);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float oX = getX(), oY = getY();
            for (int i = 0; i < regions.length; i++) {
                batch.draw(regions[i],
                        oX + pageLayouts[pageIndex][i][0],
                        oY + pageLayouts[pageIndex][i][1]);
            }
        }
    }
}
