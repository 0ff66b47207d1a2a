package com.norlelor.tvapi.type;

import java.io.Serializable;

/**
 * The VIP kind of a user in the old account model.
 */
public class UserType implements Serializable {
    public boolean platinum;
    public boolean litchi;

    public boolean isPlatinum() {
        return platinum;
    }

    public boolean isLitchi() {
        return litchi;
    }
}
