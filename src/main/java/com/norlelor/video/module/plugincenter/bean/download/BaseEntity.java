/*
 * Deep-copies an object by writing it with Java serialization into an in-memory byte array and
 * reading it back, so the copy shares no serializable state with the original. Subclasses give
 * their own class as T, so copy() returns their own type. Every field reachable from the object
 * must be serializable.
 */
package com.norlelor.video.module.plugincenter.bean.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseEntity<T> implements Serializable
{
    private static final long serialVersionUID = -6341887937757742095L;

    @SuppressWarnings("unchecked")
    public T copy()
    {

        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        try
        {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // Writing this serializes the runtime subclass, so transient fields come back as their
            // defaults in the copy.
            oos.writeObject(this);

            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);

            // The unchecked cast depends on the subclass naming itself as T, as DownloadItem does.
            return (T) ois.readObject();

        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (oos != null)
            {
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException (including a non-serializable field) or a
        // ClassNotFoundException was caught, so callers must handle a null copy.
        return null;
    }
}
