/*
 * Second dispatch level, which picks the child handler by directive name.
 */
package com.norlelor.tv.voice.duer;

public class DirectiveNameHandler extends DirectiveGroupHandler<DirectiveHandler> {
    @Override
    protected final String getGroupKey(Directive directive) {
        return directive.name;
    }
}
