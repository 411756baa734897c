package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;

/**
 * Gives the rendering engine of an annotation class; the one engine draws all classes of
 * the annotation model.
 */
public final class RenderingEngineRegistrar {
    private static final RenderingEngineRegistrar instance = new RenderingEngineRegistrar();
    private final AnnotationRenderingEngine engine = new AnnotationRenderingEngine();

    private RenderingEngineRegistrar() {
    }

    public static RenderingEngineRegistrar getInstance() {
        return instance;
    }

    public AnnotationRenderingEngine getRenderingEngine(Class<? extends AnnotationData> annotationClass) {
        return engine;
    }
}
