/*
 * Publishes a JAX-WS endpoint on a free local port backed by a queue-collecting bus, points the
 * generated client at it, and checks that two published events arrive in order with every field
 * intact. A second test checks that PublicarEvt's toString names each field with its value.
 */
package com.lordalin.coco.srv.exp.publicarevt.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt.PublicarEvt;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jws.WebService;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;

import org.junit.Test;

public class PublicarEvtExpServiceClientTest {

    /**
     * Stand-in for the event bus: keeps the events that arrive.
     */
    @WebService(endpointInterface = "com.lordalin.coco.srv.exp.publicarevt.facade.PublicarEvtExpServicePortType",
            targetNamespace = "http://lordalin.com/coco/api-PublicarEvt-v1",
            serviceName = "api-PublicarEvt_Service", portName = "api-PublicarEvt_Port")
    public static class BusDeEventos implements PublicarEvtExpServicePortType {

        /**
         * A blocking queue because the endpoint runs publicarEvt on its own threads while the test
         * polls with a timeout.
         */
        final BlockingQueue<PublicarEvt> recibidos = new LinkedBlockingQueue<>();

        @Override
        public void publicarEvt(PublicarEvt evento) {
            recibidos.add(evento);
        }
    }

    /**
     * Fixes aplicacion and tipo, so only the name and payload vary between the events.
     */
    private static PublicarEvt evento(String nombreEvento, Object evento) {
        PublicarEvt publicarEvt = new PublicarEvt();
        publicarEvt.setAplicacion("pedidos");
        publicarEvt.setTipo("negocio");
        publicarEvt.setNombreEvento(nombreEvento);
        publicarEvt.setEvento(evento);
        return publicarEvt;
    }

    @Test
    public void clientPublishesEventsToTheBus() throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket is closed at once to release it
        // for Endpoint.publish.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/api-PublicarEvt";
        BusDeEventos bus = new BusDeEventos();
        Endpoint endpoint = Endpoint.publish(address, bus);
        try {
            PublicarEvtExpServicePortType cliente = new PublicarEvtExpServiceClient().getApiPublicarEvtPort();
            ((BindingProvider) cliente).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
            cliente.publicarEvt(evento("PedidoCreado", "pedido 1"));
            cliente.publicarEvt(evento("PedidoAnulado", "pedido 2"));

            for (String[] esperado : new String[][] { { "PedidoCreado", "pedido 1" }, { "PedidoAnulado", "pedido 2" } }) {
                // Waits up to 10 s for each event; poll returns null on timeout, which
                // assertNotNull then reports.
                PublicarEvt recibido = bus.recibidos.poll(10, TimeUnit.SECONDS);
                assertNotNull(recibido);
                assertEquals("pedidos", recibido.getAplicacion());
                assertEquals("negocio", recibido.getTipo());
                assertEquals(esperado[0], recibido.getNombreEvento());
                assertEquals(esperado[1], recibido.getEvento());
            }
        } finally {
            // Stopping the endpoint in finally releases the port even when an assertion fails.
            endpoint.stop();
        }
    }

    @Test
    public void toStringListsTheFields() {
        String texto = evento("PedidoCreado", "pedido 1").toString();

        // The full text is the assertion message, so a failure shows what toString produced.
        assertTrue(texto, texto.contains("aplicacion=pedidos") && texto.contains("tipo=negocio")
                && texto.contains("nombreEvento=PedidoCreado") && texto.contains("evento=pedido 1"));
    }
}
