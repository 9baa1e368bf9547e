/*
 * Builds a Spring context by hand, prints a catalog message for each language argument, then calls
 * the order service twice, once with a valid quantity and once with zero to show the error path.
 */
package com.lordalin.coco.example;

import com.lordalin.coco.example.srv.nuc.PedidoService;
import com.lordalin.coco.lib.audit.config.AuditConfig;
import com.lordalin.coco.lib.exception.MessageCatalog;
import com.lordalin.coco.lib.language.LanguageService;
import com.lordalin.coco.lib.propertysources.filesystem.FilePropertySourceContextInitializer;
import com.lordalin.coco.lib.propertysources.filesystem.TelcoPropertySourceConfig;
import com.lordalin.tran.comarq.cc.cabecera.TE_Cabecera;
import com.lordalin.tran.comarq.cc.cabecera.TE_GestionCabecera;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;
import com.lordalin.tran.comarq.cc.error.fault.FaultDetail;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * An application as it loads the libraries: configuration in the DEV_PS profile, languages, message catalog, and a
 * core service under the error policy aspect and auditing.
 * <p>
 * Arguments: ISO-639 language codes, e.g. "es ca".
 */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
			// Set before refresh, so that profile-dependent beans are chosen when the context is
			// built.
			ctx.getEnvironment().setActiveProfiles("DEV_PS");
			// Called by hand before register and refresh, which is the point where Spring would
			// run context initializers.
			new FilePropertySourceContextInitializer().initialize(ctx);
			ctx.register(TelcoPropertySourceConfig.class, AuditConfig.class, EjemploConfig.class);
			ctx.refresh();

			LanguageService idiomas = ctx.getBean(LanguageService.class);
			MessageCatalog catalogo = ctx.getBean(MessageCatalog.class);
			for (String iso : args) {
				String telco = idiomas.iso639ToTelco(iso);
				// Prints, for each ISO code, the TELCO code it maps to and message 0100-00001 in
				// that language.
				System.out.println(iso + " -> TELCO " + telco + ": " + catalogo.getNormalizedMessage("0100-00001", telco));
			}

			TE_Cabecera cabecera = new TE_Cabecera();
			cabecera.setOperacion("reservar");
			cabecera.setIdMensaje("ejemplo-1");
			// The header goes into this thread's slot before the service call, so code that reads
			// TE_GestionCabecera on the same thread during reservar finds it.
			TE_GestionCabecera.establecerCabecera(cabecera);
			PedidoService pedidos = ctx.getBean(PedidoService.class);
			System.out.println(pedidos.reservar("libro", 2));
			try {
				// A quantity of 0 makes reservar throw IllegalArgumentException. The catch handles
				// only TE_Excepcion, so this relies on the service's error policy turning that
				// failure into one; otherwise the exception ends main.
				pedidos.reservar("libro", 0);
			} catch (TE_Excepcion e) {
				FaultDetail fault = e.getFaultInfo();
				System.out.println(fault.getErrorId() + " [" + fault.getErrorType() + "] " + fault.getErrorDescription());
			}
		}
	}
}
