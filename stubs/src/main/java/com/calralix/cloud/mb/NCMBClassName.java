// Stand-in for the cloud backend SDK: the annotation that names the class a subclass of NCMBObject is stored under.
package com.calralix.cloud.mb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NCMBClassName {
    String value();
}
