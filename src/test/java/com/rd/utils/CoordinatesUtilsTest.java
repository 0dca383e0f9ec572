/*
 * Checks CoordinatesUtils against an indicator whose sizes give round numbers: each dot spans 22
 * px along the orientation, offset by padding left 3 and top 5. The second test drives
 * calculateSelection with pager positions and offsets. It checks both the returned dot and
 * progress pair and the selecting position left on the indicator.
 */
package com.rd.utils;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

import org.junit.Test;

/** Dot coordinates and selection progress of a page indicator. */
public class CoordinatesUtilsTest {

    @Test
    public void dotsAdvanceAlongTheOrientationAndSitOneRadiusInAcross() {
        Indicator indicator = indicator(3, Orientation.HORIZONTAL);
        // each dot: radius + padding/2 before its centre, radius + stroke + padding/2 after it
        assertEquals(3 + 10, CoordinatesUtils.getCoordinate(indicator, 0));
        // The second dot is one full 22 px dot plus 10 to its centre, giving 32.
        assertEquals(3 + 32, CoordinatesUtils.getXCoordinate(indicator, 1));
        // Across the orientation, the centre sits one radius (6) below the top padding.
        assertEquals(5 + 6, CoordinatesUtils.getYCoordinate(indicator, 1));
        assertEquals(3 + 66, CoordinatesUtils.getXCoordinate(indicator, 3)); // past the last dot: the whole length

        indicator.setAnimationType(AnimationType.DROP); // room for the drop: three radii across, two more along
        // Across: 5 + 3 * 6.
        assertEquals(5 + 18, CoordinatesUtils.getYCoordinate(indicator, 1));
        // Along: the full 66 plus two radii, 12, gives 78.
        assertEquals(3 + 78, CoordinatesUtils.getXCoordinate(indicator, 3));

        indicator = indicator(3, Orientation.VERTICAL);
        // Vertically the y axis runs along the dots, so the third centre is 2 * 22 + 10 = 54 below
        // the top padding.
        assertEquals(5 + 54, CoordinatesUtils.getCoordinate(indicator, 2));
        assertEquals(3 + 6, CoordinatesUtils.getXCoordinate(indicator, 2));
        assertEquals(0, CoordinatesUtils.getCoordinate(null, 2));
    }

    @Test
    public void selectionFollowsTheScrolledPosition() {
        Indicator indicator = indicator(5, Orientation.HORIZONTAL);
        indicator.setSelectingPosition(2);
        // Scrolling forward from selected dot 2 with offset 0.3 heads to dot 3 with progress 0.3.
        assertSelection(3, 0.3f, CoordinatesUtils.calculateSelection(indicator, 2, 0.3f, false));
        // Position 1 with offset 0.7 means moving back from dot 2 toward dot 1; the progress is 1
        // - 0.7 = 0.3.
        assertSelection(1, 0.3f, CoordinatesUtils.calculateSelection(indicator, 1, 0.7f, false));
        // A partial scroll leaves the selecting position unchanged.
        assertEquals(2, indicator.getSelectingPosition());

        assertSelection(4, 1f, CoordinatesUtils.calculateSelection(indicator, 9, 0f, false)); // clamped, selected
        assertEquals(4, indicator.getSelectingPosition());
        CoordinatesUtils.calculateSelection(indicator, 0, 0.5f, false); // jumped back more than one dot
        assertEquals(0, indicator.getSelectingPosition());

        indicator.setSelectingPosition(2);
        assertSelection(2, 0.25f, CoordinatesUtils.calculateSelection(indicator, 1, 0.25f, true)); // RTL: page 1 is dot 3
        assertEquals(3, indicator.getSelectingPosition());
    }

    private static Indicator indicator(int count, Orientation orientation) {
        Indicator indicator = new Indicator();
        indicator.setCount(count);
        indicator.setRadius(6);
        indicator.setStroke(2);
        indicator.setPadding(8);
        indicator.setPaddingLeft(3);
        indicator.setPaddingTop(5);
        indicator.setOrientation(orientation);
        return indicator;
    }

    /**
     * The dot index is compared exactly, and the progress within 1e-6.
     */
    private static void assertSelection(int position, float progress, Pair<Integer, Float> selection) {
        assertEquals(position, (int) selection.first);
        assertEquals(progress, selection.second, 1e-6f);
    }
}
