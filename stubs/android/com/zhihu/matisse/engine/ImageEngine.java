// Stand-in for the Matisse media picker, which no registry here serves; the system picker does the picking.
// The system picker draws its own thumbnails, so no loading members are called.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
