package com.lordalin.tran.comarq.cc.error;

import com.lordalin.tran.comarq.cc.cabecera.TE_Cabecera;
import com.lordalin.tran.comarq.cc.cabecera.TE_GestionCabecera;
import com.lordalin.tran.comarq.cc.error.fault.CauseDetail;
import com.lordalin.tran.comarq.cc.error.fault.ErrorType;
import com.lordalin.tran.comarq.cc.error.fault.FaultDetail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Map;
import java.util.Optional;

import javax.xml.ws.WebFault;

/**
 * JAX-WS sends the bean returned by getFaultInfo as the fault detail; the namespace matches the
 * fault package's XmlSchema.
 */
@WebFault(targetNamespace = "http://lordalin.com/tran/comarq/cc/error/fault", name = "FaultDetail", messageName = "error")
public class TE_Excepcion extends Exception {

    private static final long serialVersionUID = 1L;

    private FaultDetail faultInfo;

    /*
     * Excepcion que crea FaultDetail para mostrarlo en la cabecera del WS
     */

    public TE_Excepcion(String codigoError, String descripcion) {
        super(toMessage(codigoError, descripcion));
        // getErrorType runs after super, so it sees the cause; with no cause the type is always F.
        this.init(codigoError, descripcion, Optional.empty(), getErrorType());
    }

    /**
     * Optional.of throws NullPointerException on a null map, so pass an empty map instead.
     */
    public TE_Excepcion(String codigoError, String descripcion, Map<String, String> variables) {
        super(toMessage(codigoError, descripcion));
        this.init(codigoError, descripcion, Optional.of(variables), getErrorType());
    }

    /**
     * En vez del throwable se puede enviar como causa otra TE_Excepcion;
     * en ese caso se reutiliza el detalle de la causa original.
     *
     * @param codigoError
     * @param descripcion
     * @param cause       TE_Excepcion
     */
    public TE_Excepcion(String codigoError, String descripcion, TE_Excepcion cause) {
        // The cast selects the Throwable overload; init then reuses the cause's CauseDetail.
        this(codigoError, descripcion, (Throwable) cause);
    }

    @Deprecated
    public TE_Excepcion(String codigoError, String descripcion, Throwable cause) {
        // The type is T here unless the cause is null or a TE_Excepcion.
        super(toMessage(codigoError, descripcion), cause);
        this.init(codigoError, descripcion, Optional.empty(), getErrorType());
    }

    public TE_Excepcion(String codigoError, String descripcion, TE_Excepcion cause, Map<String, String> variables) {
        this(codigoError, descripcion, (Throwable) cause, variables);
    }

    @Deprecated
    public TE_Excepcion(String codigoError, String descripcion, Throwable cause, Map<String, String> variables) {
        super(toMessage(codigoError, descripcion), cause);
        this.init(codigoError, descripcion, Optional.of(variables), getErrorType());
    }

    public TE_Excepcion(String codigoError, String descripcion, Throwable cause, ErrorType errorType) {
        super(toMessage(codigoError, descripcion), cause);
        this.init(codigoError, descripcion, Optional.empty(), errorType);
    }

    public TE_Excepcion(String codigoError, String descripcion, Throwable cause, Map<String, String> variables,
                           ErrorType errorType) {
        super(toMessage(codigoError, descripcion), cause);
        this.init(codigoError, descripcion, Optional.of(variables), errorType);
    }

    /**
     * These two constructors skip init, so faultInfo is exactly what is passed and may be null.
     */
    public TE_Excepcion(String message, FaultDetail faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public TE_Excepcion(String message, FaultDetail faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    // ---------------------

    /**
     * @param codigoError  el codigo del error
     * @param cabecera     Cabeceras homologadas
     * @deprecated El argumento 'cabecera' se ignora.
     */
    @Deprecated
    public TE_Excepcion(String codigoError, TE_Cabecera... cabecera) {
        // The message is the bare code, not "code: description"; the description is empty.
        super(codigoError);
        this.init(codigoError, "", Optional.empty(), getErrorType());
    }

    /**
     * @param codigoError  el codigo del error
     * @param descripcion  El mensaje de error
     * @param cabecera     TE_Cabecera de la operación a comunicar en la traza.
     * @deprecated El argumento 'cabecera' se ignora.
     */
    @Deprecated
    public TE_Excepcion(String codigoError, String descripcion, TE_Cabecera... cabecera) {
        // The message holds only the code; the description reaches only the fault detail.
        super(codigoError);
        this.init(codigoError, descripcion, Optional.empty(), getErrorType());
    }

    /**
     * @param codigoError el codigo del error
     * @param cause       el origen de la excepcion
     * @param cabecera    TE_Cabecera de la operación a comunicar en la traza.
     * @deprecated El argumento 'cabecera' se ignora.
     */
    @Deprecated
    public TE_Excepcion(String codigoError, Throwable cause, TE_Cabecera... cabecera) {
        super(codigoError, cause);
        this.init(codigoError, "", Optional.empty(), getErrorType());
    }
    // ---------------------

    /**
     * Devuelve el objeto FaultDetail con los datos del error.
     *
     * @return FaultDetail
     */
    public FaultDetail getFaultInfo() {
        return faultInfo;
    }

    private void init(String codigoError, String mensajeError, Optional<Map<String, String>> variables, ErrorType errorType) {
        // With no header bound, a new TE_Cabecera is used instead, so building the exception does
        // not fail.
        TE_Cabecera cab = TE_GestionCabecera.recuperarCabecera();
        if (cab == null) {
            cab = new TE_Cabecera();
        }
        faultInfo = new FaultDetail();
        faultInfo.setOperation(cab.getOperacion());
        faultInfo.setErrorId(codigoError);
        faultInfo.setErrorDescription(mensajeError);
        faultInfo.setErrorType(errorType);

        // Context is set only when variables were given; otherwise it stays null.
        if (variables.isPresent()) {
            String context = formatVariables(variables.get());
            faultInfo.setContext(context);
        }

        CauseDetail causeDetail;
        Throwable t = this.getCause();
        // A TE_Excepcion cause must carry a FaultDetail. Its CauseDetail object is shared, not
        // rebuilt, so the innermost timestamp, location and stack trace travel outward.
        if (t instanceof TE_Excepcion) {
            TE_Excepcion tex = (TE_Excepcion) t;
            causeDetail = tex.getFaultInfo().getCauseDetail();
        } else {
            causeDetail = new CauseDetail();
            causeDetail.setIdentifier(cab.getIdMensaje());
            causeDetail.setOperation(faultInfo.getOperation());
            causeDetail.setErrorId(faultInfo.getErrorId());
            causeDetail.setErrorDescription(faultInfo.getErrorDescription());
            causeDetail.setErrorType(faultInfo.getErrorType());
            causeDetail.setContext(faultInfo.getContext());
            // Records when this exception was built, not when the cause was thrown.
            causeDetail.setErrorTimeStamp(Calendar.getInstance().getTime());
            causeDetail.setErrorLocation(getErrorLocation());
            causeDetail.setErrorTraceRoute(cab.getIdOrigen());
            // The stack trace is kept only for a foreign cause; a causeless exception has none.
            if (t != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                causeDetail.setStackTrace(sw.toString());
            }
        }
        faultInfo.setCauseDetail(causeDetail);
    }

    /**
     * Example: {a=1, b=2} gives "{", "a : 1", "b : 2", "}" on separate lines, in the map's
     * iteration order.
     */
    private String formatVariables(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(System.lineSeparator());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(" : ");
            sb.append(entry.getValue());
            sb.append(System.lineSeparator());
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Example: "host1 [domain: d1, server: s1]"; the bracket part appears only when both WebLogic
     * properties are set.
     */
    private String getErrorLocation() {
        StringBuilder sb = new StringBuilder();
        sb.append(getHostName());
        // para ambiente weblogic
        String domain = System.getProperty("weblogic.Domain");
        String server = System.getProperty("weblogic.Name");
        if (domain != null && server != null) {
            sb.append(" [");
            sb.append("domain: ").append(domain).append(", ");
            sb.append("server: ").append(server);
            sb.append("]");
        }
        return sb.toString();
    }

    private String getHostName() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            // An unresolvable host leaves the location empty or starting with the bracket part.
            return "";
        }
    }

    /**
     * Obtiene el tipo de error.
     * Si la excepcion envuelve otra excepcion que no sea TE_Excepcion,
     * entonces el tipo de error es "Técnico" (T).
     * De otro modo, el tipo de error es "Funcional" (F).
     *
     * @return ErrorType
     */
    private ErrorType getErrorType() {
        // A cause of IOException gives T; no cause, or a TE_Excepcion cause, gives F.
        Throwable cause = this.getCause();
        return (cause == null || cause instanceof TE_Excepcion) ? ErrorType.F : ErrorType.T;
    }


    /**
     * Null parts print as "null": ("E1", null) gives "E1: null".
     */
    private static String toMessage(String codigoError, String descripcion) {
        return codigoError + ": " + descripcion;
    }

}
