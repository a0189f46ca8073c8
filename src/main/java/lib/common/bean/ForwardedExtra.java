package lib.common.bean;

import java.io.Serializable;

/**
 * Extra handed on from one screen to the next under this class's name.
 */
public class ForwardedExtra implements Serializable {
}
