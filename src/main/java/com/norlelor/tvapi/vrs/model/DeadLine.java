package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

public class DeadLine implements Serializable {
}
