// Stand-in for the photofilters library's Filter, which no registry here serves: ThumbnailItem only
// creates one.
package com.zomato.photofilters.imageprocessors;

public class Filter {
}
