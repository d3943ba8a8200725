// Stand-in for the HarmonyOS resource compiler, for layouts and ids only. Run as
//   java ResourceCompiler.java LAYOUT_DIR JAVA_OUT RESOURCE_OUT PACKAGE
// it gives each layout file and each "$+id:NAME" in them a number, writes PACKAGE.ResourceTable
// with Layout_<file> and Id_<NAME> under JAVA_OUT, and the same numbers as lines
// "layout:<file> N" and "id:<NAME> N" to RESOURCE_OUT/resources.index for the stand-in LayoutScatter.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ResourceCompiler {

    private static final int FIRST_ID = 0x01000000;

    public static void main(String[] args) throws IOException {
        TreeSet<String> layouts = new TreeSet<>();
        TreeSet<String> ids = new TreeSet<>();
        Pattern idPattern = Pattern.compile("\"\\$\\+id:(\\w+)\"");
        List<Path> files;
        try (Stream<Path> list = Files.list(Paths.get(args[0]))) {
            files = list.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path file : files) {
            layouts.add(file.getFileName().toString().replaceFirst("\\.xml$", ""));
            Matcher matcher = idPattern.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            while (matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        StringBuilder table = new StringBuilder("package " + args[3] + ";\n\npublic final class ResourceTable {\n");
        StringBuilder index = new StringBuilder();
        int next = FIRST_ID;
        for (String layout : layouts) {
            table.append("    public static final int Layout_").append(layout).append(" = ").append(next).append(";\n");
            index.append("layout:").append(layout).append(' ').append(next++).append('\n');
        }
        for (String id : ids) {
            table.append("    public static final int Id_").append(id).append(" = ").append(next).append(";\n");
            index.append("id:").append(id).append(' ').append(next++).append('\n');
        }
        table.append("}\n");
        Path javaFile = Paths.get(args[1], args[3].replace('.', '/'), "ResourceTable.java");
        Files.createDirectories(javaFile.getParent());
        Files.write(javaFile, table.toString().getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(Paths.get(args[2]));
        Files.write(Paths.get(args[2], "resources.index"), index.toString().getBytes(StandardCharsets.UTF_8));
    }
}
