/*
 * Carries one show query from syncCache to the worker thread and back to the main handler, with
 * the answer placed in canShow.
 */
package com.norlelor.video.lib.share.ifimpl.pokemon;

public class QueryBean
{
    public String qpid;
    public int type;
    public ShowCallback listener;
    /**
     * Written by the worker before the bean is posted back; false until then.
     */
    public boolean canShow;
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(qpid).append("/");
        sb.append(type).append("/");
        sb.append(canShow).append("/");
        sb.append(listener);
        return sb.toString();
    }
}
