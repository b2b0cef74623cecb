// Stand-in for the Matisse media picker, which no registry here serves; the system picker does the picking.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
