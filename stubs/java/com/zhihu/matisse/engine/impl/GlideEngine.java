// Stand-in for the unserved Matisse image picker: called members only.
package com.zhihu.matisse.engine.impl;

/**
 * The picker's thumbnail loader; the system picker draws its own thumbnails.
 */
public class GlideEngine {
}
