// Stand-in for conditional-mixin's API: a mod that must be present, optionally in certain versions.
package me.fallenbreath.conditionalmixin.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface Condition
{
    String value();

    /** Any one of them must hold, e.g. ">=0.7.1". */
    String[] versionPredicates() default {};
}
