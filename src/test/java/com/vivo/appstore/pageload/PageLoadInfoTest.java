package com.vivo.appstore.pageload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A page's load record carries its identity to the next record through the snapshot. */
public class PageLoadInfoTest {

    @Test
    public void snapshotCarriesReferrerSourcePageIdAndType() {
        PageLoadInfo first = new PageLoadInfo.Builder().withReferrer("launch-1").withSource("trace-1")
                .withPageId("003").withPageType(20109).build();
        PageLoadInfo next = new PageLoadInfo.Builder().withPageId("014").withPriority(1).build();

        next.applySnapshot(first.getSnapshot());

        assertEquals("launch-1", next.getReferrer());
        assertEquals("trace-1", next.getSource());
        assertEquals("003", next.getPageId());
        assertEquals(20109, next.getPageType());
        assertEquals(1, next.getPriority());
    }
}
