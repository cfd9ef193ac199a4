// Stand-in for Fabric API's TriState: a yes, no or no-opinion answer.
package net.fabricmc.fabric.api.util;

public enum TriState
{
    TRUE,
    FALSE,
    DEFAULT
}
