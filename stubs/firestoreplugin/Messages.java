// Stand-in for the DB plug-in's messages.
package firestoreplugin;

public final class Messages {
    public record AppParams(String appName, String database) {}
}
