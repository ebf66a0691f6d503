package com.letv.loginsdk.bean;

import java.io.Serializable;

/**
 * Marker for every answer bean; Serializable so beans travel in Bundles.
 */
public interface LetvBaseBean extends Serializable {
}
