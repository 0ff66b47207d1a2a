/*
 * Root dispatch level, which picks the per-namespace handler by directive namespace.
 */
package com.norlelor.tv.voice.duer;

class DirectiveNamespaceHandler extends DirectiveGroupHandler<DirectiveNameHandler> {

    @Override
    protected String getGroupKey(Directive directive) {
        return directive.namespace;
    }
}
