package com.evmeren.kalenjinhymns;

/**
 * One row of the hymn list: the heading "<n>. <Kalenjin title>" and the English title below it.
 */
public class ChapterSection {

    final String heading;
    final String subHeading;

    public ChapterSection(String aHeading, String aSubHeading) {
        heading = aHeading;
        subHeading = aSubHeading;
    }
}
