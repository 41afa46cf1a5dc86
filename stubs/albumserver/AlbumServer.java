/*
 * Stand-in for the family album web server, which is outside code and can't be had here.
 * A small HTTP server on 127.0.0.1 that serves the folder stubs/family for any of the
 * album's hosts (album.example, family-album.example, treehost.example): the app reaches
 * it through the JVM's http.proxyHost / http.proxyPort, so requests come with absolute URIs.
 * The .php lists are made from that folder as they are asked for; a missing file is 404.
 */
package albumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class AlbumServer {
    private static final Pattern TITLE = Pattern.compile( "<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE );

    private AlbumServer() {
    }

    // starts the stand-in on a free port of 127.0.0.1 and points this JVM's HTTP at it
    public static HttpServer start( Path root ) throws IOException {
        HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
        server.createContext( "/family/", exchange -> answer( exchange, root ) );
        server.start();
        System.setProperty( "http.proxyHost", "127.0.0.1" );
        System.setProperty( "http.proxyPort", Integer.toString( server.getAddress().getPort() ) );
        return server;
    }

    private static void answer( HttpExchange exchange, Path root ) throws IOException {
        String name = exchange.getRequestURI().getPath().substring( "/family/".length() );
        String query = exchange.getRequestURI().getQuery();
        String family = query != null && query.startsWith( "family=" ) ? query.substring( "family=".length() ) : "";
        byte[] body;
        try {
            switch (name) {
                case "appdir.php":
                    body = json( list( root.resolve( family + "album" ), ".jpg" ) );
                    break;
                case "appdirdocuments.php":
                    body = json( list( root.resolve( family + "docs" ), ".pdf" ) );
                    break;
                case "appdirtree.php":
                    body = json( list( root.resolve( family + "pdf" ), ".pdf" ) );
                    break;
                case "appstorynames.php":
                    body = json( stories( root.resolve( family + "stories" ) ) );
                    break;
                default:
                    body = Files.readAllBytes( root.resolve( name ) );
            }
        }
        catch (NoSuchFileException e) {
            exchange.sendResponseHeaders( 404, -1 );
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders( 200, body.length );
        try (OutputStream out = exchange.getResponseBody()) {
            out.write( body );
        }
    }

    // the names in a folder that end with the extension, in order
    private static List<String> list( Path folder, String extension ) throws IOException {
        try (Stream<Path> files = Files.list( folder )) {
            return files.map( file -> file.getFileName().toString() )
                    .filter( file -> file.endsWith( extension ) ).sorted().toList();
        }
    }

    // each story's name without .html, followed by the title of its page
    private static List<String> stories( Path folder ) throws IOException {
        List<String> result = new ArrayList<>();
        for (String file : list( folder, ".html" )) {
            Matcher title = TITLE.matcher( Files.readString( folder.resolve( file ) ) );
            result.add( file.substring( 0, file.length() - ".html".length() ) );
            result.add( title.find() ? title.group( 1 ).trim() : "" );
        }
        return result;
    }

    private static byte[] json( List<String> strings ) {
        StringBuilder text = new StringBuilder( "[" );
        for (String s : strings) {
            text.append( text.length() > 1 ? "," : "" ).append( '"' )
                    .append( s.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) ).append( '"' );
        }
        return text.append( ']' ).toString().getBytes( StandardCharsets.UTF_8 );
    }
}
